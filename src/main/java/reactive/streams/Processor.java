package reactive.streams;

/**
 * A processing stage that is both a {@link Subscriber} and a {@link Publisher}.
 *
 * @param <T> the type of element signaled to the {@link Subscriber}
 * @param <R> the type of element signaled by the {@link Publisher}
 */
public interface Processor<T, R> extends Subscriber<T>, Publisher<R> {
}
