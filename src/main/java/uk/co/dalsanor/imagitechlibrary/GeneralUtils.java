package uk.co.dalsanor.imagitechlibrary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GeneralUtils
{
	/**
	 * Splits a comma-joined string: "A,B,C" gives [A, B, C] and "" gives an empty list.
	 */
	public static List<String> convertStringToList(String joined)
	{
		if(joined.isEmpty())
			return new ArrayList<>();
		return new ArrayList<>(Arrays.asList(joined.split(",", -1)));
	}
}
