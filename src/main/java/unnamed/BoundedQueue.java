/*
 * Array-backed queue over ArrayQueueBase. offer advances the producer index with a plain set,
 * while peek and poll let consumers race for slots by compare-and-set on the consumer index. A
 * slot is free when it holds null: poll clears it after claiming, and offer waits on that. A
 * cached producer index spares consumers from rereading the shared one until they seem to have
 * caught up.
 */
package unnamed;

public final class BoundedQueue<E> extends ArrayQueueBase<E> {

    public BoundedQueue(int capacity) {
        super(capacity);
    }

    @Override
    public boolean isEmpty() {
        return consumerIndex() == producerIndex();
    }

    @Override
    public boolean offer(final E element) {
        if(element == null) {
            throw new NullPointerException("Null is not a valid element");
        }
        final E[] buffer = this.buffer;
        final long capacity = this.mask;
        final long currentProducerIndex = producerIndex();
        final long offset = calcElementOffset(currentProducerIndex);
        // An occupied slot means the queue is full or a consumer has claimed the index but not yet
        // nulled the slot. With mask 7, producer 10 and consumer 2, the gap of 8 exceeds 7, so
        // offer returns false; otherwise it spins.
        if(loadElementVolatile(buffer, offset) != null) {
            // slot is not free
            if((currentProducerIndex - consumerIndex()) > capacity) {
                return false;
            }
            // wait until a consumer frees the slot
            while(loadElementVolatile(buffer, offset) != null) ;
        }
        storeElementOrdered(buffer, offset, element);
        //StoreStore
        setProducerIndex(currentProducerIndex + 1);
        return true;
    }

    @Override
    public E peek() {
        final long sCapacity = producerIndexCache();
        do {
            final long cSnapshot = consumerIndex();
            long pSnapshot = sCapacity;
            // When the consumer is at or past the cached index, the cache is refreshed from the
            // real producer index, and the queue reports empty only if that still shows nothing.
            if (cSnapshot >= pSnapshot) {
                pSnapshot = producerIndex();
                if(cSnapshot >= pSnapshot) {
                    return null;
                }
                setProducerIndexCache(pSnapshot);
            }
            final long offset = calcElementOffset(cSnapshot);
            final E e = elementAt(offset);
            if(e != null) {
                return e;
            }
        } while (true);
    }

    @Override
    public E poll() {
        final long sCapacity = producerIndexCache();
        do {
            final long cSnapshot = consumerIndex();
            long pSnapshot = sCapacity;
            if (cSnapshot >= pSnapshot) {
                pSnapshot = producerIndex();
                if(cSnapshot >= pSnapshot) {
                    return null;
                }
                setProducerIndexCache(pSnapshot);
            }
            // Losing the compare-and-set means another consumer took this index, so the loop
            // retries with a fresh consumer index.
            if(casConsumerIndex(cSnapshot,1 + cSnapshot)) {
                final long offset = calcElementOffset(cSnapshot);
                final E[] lb = this.buffer;
                final E e = loadElement(lb, offset);
                storeElement(lb, offset, null);
                return e;
            }
        } while (true);
    }

    @Override
    public int size() {
        long after = consumerIndex();
        while (true) {
            final long before = after;
            final long currentProducerIndex = producerIndex();
            after = consumerIndex();
            if (before == after)
                return (int) (currentProducerIndex - after);
        }
    }
}
