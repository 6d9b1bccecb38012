package unnamed;

public class EmptyBase 
extends BaseObject 
{
} // End class EmptyBase.
