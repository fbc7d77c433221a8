/*
 * Declares the version, the string and byte encryption, and the string decryption that AesCrypto
 * implements.
 */
package app.crypto;

public abstract interface Crypto
{
	public abstract String getVersion();

	public abstract String encrypt(String text);

	public abstract byte[] encrypt(byte[] data);

	public abstract String decrypt(String text);
}
