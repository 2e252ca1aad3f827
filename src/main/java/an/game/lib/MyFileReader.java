/*
 * Loads a whole asset or app-private file into memory, then returns its bytes through a cursor as
 * little-endian values. Each successful load replaces the previous data and resets the cursor.
 * Each getter returns 0 or null without moving the cursor when too few bytes remain. Both loaders
 * return false and log the error when opening or reading fails.
 */
package an.game.lib;

import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class MyFileReader {

	private byte[] _buffer = null;
	private int _dataPos = 0;

	// ファイル読み込み(アセット)
	public boolean AssetFileRead(String fname) {
		AssetManager assets = MyContext.GetContext().getResources().getAssets();

		boolean ret = false;
		InputStream file = null;
		try{
			file = assets.open(fname);
			ret = fileRead(file);
		} catch (Exception e) {
			if (Debug) MyLog.d(TAG, "FileRead:"+e);
		} finally {
			try {
				if (file != null) {
					file.close();
				}
			} catch (Exception e) {}
		}
		return ret;
	}
	// ファイル読み込み(ローカル)
	public boolean LocalFileRead(String fname) {

		boolean ret = false;
		InputStream file = null;
		try{
			file = MyContext.GetContext().openFileInput(fname);

			ret = fileRead(file);
		} catch (Exception e) {
			if (Debug) MyLog.d(TAG, "LocalFileRead:"+e);
		} finally {
			try {
				if (file != null) {
					file.close();
				}
			} catch (Exception e) {}
		}
		if (Debug) {
			if (_buffer != null) {
				MyLog.d(TAG, "LocalFileRead::size:"+_buffer.length);
			}
		}
		return ret;
	}

	private boolean fileRead(InputStream file) {

		// Clearing first means a failed read leaves no data from an earlier file.
		Release();

		final int BLOCK_SIZE = 1024;

		boolean ret = true;
		BufferedInputStream in = null;
		ByteArrayOutputStream byteArray = null;
		try{
			in = new BufferedInputStream(file);
			byteArray = new ByteArrayOutputStream();
			int size = 0;
	        byte[] buf = new byte[BLOCK_SIZE];
	        // Reads at most 256 bytes (BLOCK_SIZE/4) per call and stops when read returns -1 at
	        // the end of the stream.
	        while ((size = in.read(buf, 0, BLOCK_SIZE/4)) > 0) {
	        	byteArray.write(buf, 0 ,size);
	        }
	        _buffer = byteArray.toByteArray();
		} catch (Exception e) {
			if (Debug) MyLog.d(TAG, "fileRead:"+e);
			ret = false;
		} finally {
			try{
		   		if (in != null) {
		   			in.close();
		   		}
		   		if (byteArray != null) {
		   			byteArray.close();
		   		}
			} catch (Exception e) {}
		}
		return ret;
	}

	// 解放
	public void Release() {
		_buffer = null;
		_dataPos = 0;
	}

	/**
	 * The position is not checked here. A position past the end makes the getters return 0 or
	 * null.
	 */
	public void Seek(int pos) {
		_dataPos = pos;
	}

	public byte GetByte() {
		return (_buffer != null && _dataPos < _buffer.length) ? _buffer[_dataPos++] : 0;
	}
	public short GetShort() {
		// Low byte first, so the bytes 0x34 and 0x12 give 0x1234.
		return (_buffer != null && (_dataPos+1) < _buffer.length) ? (short)((_buffer[_dataPos++] & 0xff) | ((_buffer[_dataPos++] & 0xff) << 8)) : 0;
	}

	public int GetInt() {
		// Needs four bytes from the cursor. The bytes 01 00 00 00 give 1.
		return (_buffer != null && (_dataPos+3) < _buffer.length) ? (_buffer[_dataPos++] & 0xff) | ((_buffer[_dataPos++] & 0xff) << 8) |
																     ((_buffer[_dataPos++] & 0xff) << 16) | ((_buffer[_dataPos++] & 0xff) << 24) : 0;
	}
	public byte[] GetBytes(int len) {
		byte[] ret = null;
		// Returns null, with the cursor unchanged, unless all len bytes remain.
		if (_buffer != null && (_dataPos + (len-1)) < _buffer.length) {
			int cnt = 0;
			ret = new byte[len];
			while (cnt < len) {
				ret[cnt++] = _buffer[_dataPos++];
			}
		}
		return ret;
	}

	public byte[] GetBytes() {
		byte[] ret = null;
		// Returns everything from the cursor to the end and leaves the cursor at the end. A second
		// call returns null.
		if (_buffer != null && _dataPos < _buffer.length) {
			int cnt = 0;

			int len = (_buffer.length - _dataPos);
			ret = new byte[len];
			while (cnt < len) {
				ret[cnt++] = _buffer[_dataPos++];
			}
		}
		return ret;
	}

	private static final boolean Debug = true;
 	private static final String TAG = "MyFileReader";
}
