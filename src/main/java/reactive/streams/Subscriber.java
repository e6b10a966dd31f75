package reactive.streams;

/**
 * Receives the signals of a {@link reactive.streams.Publisher}.
 *
 * @param <T> The type of element this {@link reactive.streams.Subscriber} receives.
 */
public interface Subscriber<T> {

    /**
     * Receives the {@link reactive.streams.Subscription} of this subscriber.
     */
    void onSubscribe(Subscription s);

    /**
     * Data notification sent by the {@link Publisher}.
     *
     * @param t the element signaled
     */
    void onNext(T t);

    /**
     * Failed terminal state.
     *
     * @param t the throwable signaled
     */
    void onError(Throwable t);

    /**
     * Successful terminal state.
     */
    void onComplete();
}
