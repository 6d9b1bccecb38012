package unnamed;

public final class TextItem 
extends CipherException 
{
	public TextItem() {
		super();
	}
	
	public TextItem(String text){
		super(text);
	}
}
