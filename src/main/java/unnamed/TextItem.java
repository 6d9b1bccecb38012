/*
 * Checked Bouncy Castle CryptoException subclass, with or without a message.
 */
package unnamed;

import org.bouncycastle.crypto.CryptoException;

public final class TextItem 
extends CryptoException 
{
	public TextItem() {
		super();
	}
	
	public TextItem(String text){
		super(text);
	}
}
