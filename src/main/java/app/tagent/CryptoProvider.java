/*
 * Gives the tagent package the same four crypto operations as Crypto; TagentManager, TagentStorage
 * and TagentUploader take this type.
 */
package app.tagent;

public abstract interface CryptoProvider
{
	public abstract String getVersion();

	public abstract String encrypt(String text);

	public abstract byte[] encrypt(byte[] data);

	public abstract String decrypt(String text);
}
