package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

// Pool of direct, native-ordered byte buffers that also hand out float and short views.
public final class BufferPool extends ObjectPool<BufferPool.Chunk> {

    /**
     * Head of the in-use list, holding chunks obtained since the last reset.
     */
    public Chunk head;

    // Trả các chunk đang dùng về pool, quay lại trạng thái ban đầu
    public final void reset() {
        // Hands the whole in-use chain back in one call. Clearing head makes later obtains start a
        // new list.
        release(head);
        head = null;
    }

    // tìm Chunk trong pool free list
    public final Chunk obtain(int capacity) {
        //<editor-fold desc="首先检查pool中是否有空闲的">
        // 先试下重用已经有的
        Chunk chunk = pool;
        // Reuse the free-list head and unlink it so it can be pushed onto the in-use list.
        if (chunk == null) {
            chunk = new Chunk();
        } else {
            pool = chunk.next;
            chunk.next = null;
        }
        //</editor-fold>

        //<editor-fold desc="如果容量不够,则重新分配 byte buffer">
        // 如果容量不够则重新分配,缩小则不行
        if (chunk.capacity < capacity) {
            // allocate at least 32K
            if (capacity < 32768)
                capacity = 32768;
            chunk.bytes = ByteBuffer.allocateDirect(capacity).order(ByteOrder.nativeOrder());
            chunk.capacity = capacity;
            // Cached views point at the old buffer, so they are dropped and rebuilt on demand.
            chunk.shorts = null;
            chunk.ints = null;
            chunk.floats = null;
        }
        //</editor-fold>

        //<editor-fold desc="添加到已经使用的链表">
        //将其添加到对象池使用中的链表之中
        Chunk used = head;
        // A chunk that is still linked would drag its chain into the in-use list.
        if (chunk.next != null) {
            throw new IllegalArgumentException("'item' is a list");
        }
        chunk.next = used;
        head = chunk;

        //</editor-fold>
        return chunk;
    }

    //<editor-fold desc="重对象池中查找一个自适应大小的 floatBuffer">
    public final FloatBuffer floatBuffer(int size) {
        // 找到合适大小的 buffer
        final Chunk chunk = obtain(size << 2);
        // size << 2 converts floats to bytes, four per float. The view spans the whole chunk, so
        // it may hold more than size floats.
        if (chunk.floats == null) {
            ((Buffer) chunk.bytes).clear();
            chunk.floats = chunk.bytes.asFloatBuffer();
        } else {
            ((Buffer) chunk.floats).clear();
        }
        ((Buffer) chunk.floats).clear();
        return chunk.floats;
    }
    //</editor-fold>

    //<editor-fold desc="重对象池中查找一个自适应大小的 shortBuffer">
    public final ShortBuffer shortBuffer() {
        // 找到合适大小的 buffer
        final Chunk chunk = obtain(60000);
        // 60000 bytes is 30000 shorts, raised to 32768 bytes by obtain.
        if (chunk.shorts == null) {
            ((Buffer) chunk.bytes).clear();
            chunk.shorts = chunk.bytes.asShortBuffer();
        } else {
            ((Buffer) chunk.shorts).clear();
        }
        return chunk.shorts;
    }
    //</editor-fold>

    public static final class Chunk extends PoolItem<Chunk> {
        public ByteBuffer bytes;
        public ShortBuffer shorts;
        public FloatBuffer floats;
        public IntBuffer ints;
        /**
         * Byte size of bytes. A new chunk starts at zero, so any positive request allocates.
         */
        public int capacity;
    }
}
