/*
 * Holds one test centre's details in immutable fields, for use as the item type of the
 * test-centres table. Its unique ID is the numeric id as decimal text, so id 42 gives "42".
 */
package uk.co.dalsanor.constructionskillsbase;

import uk.co.dalsanor.imagitechlibrary.UniquelyIdentifiable;

/**
 * A test centre's name and address.
 */
public class Addresses implements UniquelyIdentifiable
{
    public final int id;
    public final String name;
    public final String address;
    public final String town;
    public final String postcode;

    public Addresses(int id, String name, String address, String town, String postcode)
    {
        this.id = id;
        this.name = name;
        this.address = address;
        this.town = town;
        this.postcode = postcode;
    }

    @Override
    public String getUniqueID()
    { return String.valueOf(id); }
}
