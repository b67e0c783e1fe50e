package megabyte.dm.torrentmanager;

/**
 * Which peer connections the torrent library encrypts (setting torrentEncryptionPolicy).
 */
public enum EncryptionPolicy
{
	ALL_CONNECTIONS,
	PREFERRED,
	DISABLED
}
