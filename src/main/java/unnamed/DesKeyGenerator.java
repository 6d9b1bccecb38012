package unnamed;

/**
 * Adds nothing; the random source and key size come from the base.
 */
public class DesKeyGenerator 
extends CipherKeyGenerator 
{
} // End class DesKeyGenerator.
