/*
 * Encrypts and decrypts with AES in CBC mode for the Crypto interface. The string path runs
 * encrypt, then encryptToBase64, then encryptAes, which zero-pads to whole blocks, uses the key
 * bytes from helper.b() and the IV from helper.c(), and Base64-encodes the result. decrypt
 * reverses this and ends the text at the first zero byte. The byte path uses a fixed IV, PKCS5
 * padding and a 16-byte length header. Every failure gives an empty result instead of an
 * exception.
 */
package app.crypto;

import android.text.TextUtils;
import android.util.Base64;

import com.gism.service.security.EndecryptHelper;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCrypto
		implements Crypto
{
	/**
	 * One helper is shared by all calls; when its a() returns false, encryptAes and decryptAes
	 * return empty arrays.
	 */
	public EndecryptHelper helper = new EndecryptHelper();

	@Override
	public final String getVersion()
	{
		return "1";
	}

	@Override
	public final String encrypt(String plain)
	{
		// Null or empty input is returned unchanged, so null in gives null out.
		if (!TextUtils.isEmpty(plain)) {
			return encryptToBase64(plain);
		}
		return plain;
	}

	@Override
	public final byte[] encrypt(byte[] data)
	{
		// The byte path builds its own fixed IV instead of taking helper.c(), so its output is not
		// produced the same way as encryptAes.
		byte iv[] = {
				0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0
		};
		IvParameterSpec ivspec = new IvParameterSpec(iv);
		SecretKeySpec keyspec = new SecretKeySpec(helper.b(), "AES");
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
			// The header goes on before encryption; for example 5 bytes become 21, which PKCS5
			// pads to 32 bytes of ciphertext.
			data = padWithLength(data);
			return cipher.doFinal(data);
		}
		catch (Exception e) {
			// Any failure, such as an unusable key length, yields an empty array.
			return new byte[0];
		}
	}

	// Prepends a 16-byte header: the data length in little-endian order, then zeros.
	public static byte[] padWithLength(byte[] src)
	{
		// A null src throws NullPointerException here. For example, length 300 (0x12C) writes the
		// header bytes 0x2C, 0x01, 0, 0.
		byte newBuf[] = new byte[16 + src.length];
		newBuf[0] = (byte)((src.length >> 0) & 0xFF);
		newBuf[1] = (byte)((src.length >> 8) & 0xFF);
		newBuf[2] = (byte)((src.length >> 16) & 0xFF);
		newBuf[3] = (byte)((src.length >> 24) & 0xFF);
		for (int i = 4; i < 16; i++){
			newBuf[i] = 0;
		}
		System.arraycopy(src, 0, newBuf, 16, src.length);
		return newBuf;
	}

	@Override
	public final String decrypt(String data)
	{
		if (!TextUtils.isEmpty(data)) {
			return decryptFromBase64(data);
		}
		return data;
	}

	public final String encryptToBase64(String s) {
		// getBytes uses the platform default charset, and decryptFromBase64 rebuilds the text with
		// that same default.
		byte[] data = encryptAes(s.getBytes());
		// An empty array means encryption failed or helper.a() was false, and both cases give "".
		if ((data != null) && (data.length != 0)) {
			try {
				return Base64.encodeToString(data, Base64.DEFAULT);
			}
			catch (Exception e) {
			}
		}
		return "";
	}

	// Zero-pads the data to the cipher block size before encrypting.
	public final byte[] encryptAes(byte[] data) {
		byte[] buf;
		if (helper.a())
		{
			try
			{
				Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
				int blockSize = cipher.getBlockSize();
				int plaintextLength = data.length;
				// For example, 20 bytes with a block size of 16 leave 4 over, so 12 are added to
				// reach 32. Exact multiples and empty input stay unchanged.
				if (plaintextLength % blockSize != 0) {
					plaintextLength += blockSize - plaintextLength % blockSize;
				}
				byte[] plaintext = new byte[plaintextLength];
				// The added bytes stay zero, and decryptAes relies on that to find where the text
				// ends.
				System.arraycopy(data, 0, plaintext, 0, data.length);
				SecretKeySpec keyspec = new SecretKeySpec(helper.b(), "AES");
				IvParameterSpec ivspec = new IvParameterSpec(helper.c());

				cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);

				buf = cipher.doFinal(plaintext);

			}
			catch (Throwable t)
			{
				buf = new byte[0];
			}
		}
		else {
			buf = new byte[0];
		}
		return buf;
	}

	public final String decryptFromBase64(String data)
	{
		byte[] encrypt_data;
		try
		{
			// Malformed Base64 throws IllegalArgumentException, which becomes "".
			encrypt_data = Base64.decode(data, Base64.DEFAULT);
		}
		catch (Exception e)
		{
			return "";
		}
		byte[] data_raw = decryptAes(encrypt_data);
		// The result is also empty when the first decrypted byte is zero.
		if (data_raw.length == 0) {
			data = "";
		} else {
			data = new String(data_raw);
		}
		return data;
	}

	// The plaintext ends at the first zero byte of the decrypted block data.
	public final byte[] decryptAes(byte[] data)
	{
		byte[] result;
		if (!helper.a()) {
			result = new byte[0];
		}
		else {
			try {
				Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
				SecretKeySpec keyspec = new SecretKeySpec(helper.b(), "AES");
				IvParameterSpec ivspec = new IvParameterSpec(helper.c());

				cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);

				// With NoPadding, input that is not a multiple of 16 bytes fails here and becomes
				// an empty result.
				byte[] decrypted = cipher.doFinal(data);
				int plainsize = 0;
				// Plaintext that holds a zero byte of its own is cut off at that byte.
				for (byte b : decrypted) {
					if (b == 0) {
						break;
					}
					plainsize++;
				}
				if (plainsize == 0) {
					result = new byte[0];
				}
				else {
					byte[] plain = new byte[plainsize];
					for (int i = 0; i < plainsize; i++) {
						plain[i] = decrypted[i];
					}
					result = plain;
				}
			}
			catch (Throwable t) {
				result = new byte[0];
			}
		}
		return result;
	}

}
