package reactive.streams;

/**
 * Links a {@link reactive.streams.Subscriber} to a {@link reactive.streams.Publisher}.
 */
public interface Subscription {

    /**
     * Signals demand for more elements.
     *
     * @param n the number of elements requested from the upstream {@link reactive.streams.Publisher}
     */
    void request(long n);

    /**
     * Asks the {@link reactive.streams.Publisher} to stop sending data.
     */
    void cancel();
}
