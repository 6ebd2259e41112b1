/*
 * Chains byte-array transforms as a singly linked list of stages, with each subclass supplying
 * transform. process runs from this stage to the end of the list, feeds each stage's output in as
 * the next stage's data, and returns the last output.
 */
package unnamed;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class CryptoStage {
	public CryptoStage next = null;
	public byte[] data = null;

	public CryptoStage() { }
	public CryptoStage(CryptoStage next) {
		this.next = next;
	}

	public abstract byte[] transform(byte[] data)
			throws CertificateException, NoSuchAlgorithmException, IOException,
					BadPaddingException, IllegalBlockSizeException,
					NoSuchPaddingException, InvalidKeyException,
					InvalidKeySpecException;

	public void setInput(byte[] arg) {  }

	// Runs each stage on its own data and hands the result to the next stage.
	public final byte[] process()
			throws CertificateException, NoSuchAlgorithmException, IOException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException, InvalidKeyException,
			InvalidKeySpecException
	{
		CryptoStage current = this;
		byte[] result;

		do {
			// Only the head stage's data comes from outside. For each later stage, the data field
			// is overwritten by the step below before that stage runs.
			result = current.transform(current.data);
			current = current.next;

			if (current != null) {
				current.data = result;
			} else {
				break;
			}

		} while (true);

		return result;
	}
}
