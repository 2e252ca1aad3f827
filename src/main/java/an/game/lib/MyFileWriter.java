/*
 * Builds a byte image in memory, in the same little-endian layout that MyFileReader reads, then
 * writes it to an app-private file. LocalFileWrite replaces the file's previous contents and keeps
 * the buffer, so the same data can be written again. Initialize empties the buffer for reuse.
 * After Release, the Set calls are ignored and LocalFileWrite returns false until Initialize runs
 * again.
 */
package an.game.lib;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class MyFileWriter {

	ByteArrayOutputStream _byteArray = null;

	public MyFileWriter() {
		Initialize();
	}
	public void Initialize() {
		if (_byteArray == null) {
			_byteArray = new ByteArrayOutputStream();
		} else {
			_byteArray.reset();
		}
	}
	public void Release() {
		if (_byteArray != null) {
			try {
				_byteArray.close();
			} catch (Exception e) {}
			_byteArray = null;
		}
	}
	// ファイル書き込み(ローカル)
	public boolean LocalFileWrite(String fname) {
		boolean ret = false;
		if (_byteArray != null) {
			ret = true;
			OutputStream file = null;
			BufferedOutputStream out = null;
			try{
				// MODE_PRIVATE replaces any existing file with the same name.
				file = MyContext.GetContext().openFileOutput(fname, Context.MODE_PRIVATE);
				out = new BufferedOutputStream(file);
				out.write(_byteArray.toByteArray());
				out.flush();
			} catch (Exception e) {
				if (Debug) MyLog.d(TAG, "LocalFileWrite:"+e);
				ret = false;
			} finally {
				try{
					if (out != null) {
						out.close();
					}
					if (file != null) {
						file.close();
					}
				}catch (Exception e) {}
			}
		}
		return ret;
	}
	public void SetByte(byte buf) {
		if (_byteArray != null) {
			_byteArray.write(buf);
		}
	}
	public void SetShort(short buf) {
		byte[] b = new byte[2];
		// Low byte first, so 0x1234 is stored as 0x34 and then 0x12.
		b[0] = (byte)((buf)      & 0xff);
		b[1] = (byte)((buf >> 8) & 0xff);
		SetBytes(b, 0, b.length);
	}
	public void SetInt(int buf) {
		byte[] b = new byte[4];
		b[0] = (byte)( buf        & 0xff);
		b[1] = (byte)((buf >> 8)  & 0xff);
		b[2] = (byte)((buf >> 16) & 0xff);
		b[3] = (byte)((buf >> 24) & 0xff);
		SetBytes(b, 0, b.length);
	}
	public void SetBytes(byte[] buf, int pos, int size) {
		if (_byteArray != null) {
			try{
				// An out-of-range pos or size is logged and writes nothing.
				_byteArray.write(buf, pos, size);
			} catch (Exception e) {
				if (Debug) MyLog.e(TAG, "SetBytes:"+e);
			}
		}
	}
	private static final boolean Debug = true;
 	private static final String TAG = "MyFileWriter";
}
