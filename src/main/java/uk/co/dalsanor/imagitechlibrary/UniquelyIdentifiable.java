package uk.co.dalsanor.imagitechlibrary;

/**
 * An item whose unique id is the value of its table's key column.
 */
public interface UniquelyIdentifiable
{
	String getUniqueID();
}
