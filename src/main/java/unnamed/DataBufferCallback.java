/*
 * Binder interface with a single callback that receives a DataBuffer.
 */
package unnamed;

import android.os.IInterface;

import cn.asus.push.DataBuffer;

public interface DataBufferCallback extends IInterface {
    void call(DataBuffer buffer);
}
