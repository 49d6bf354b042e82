package uk.co.dalsanor.imagitechlibrary;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * A date picker dialog that keeps the last set or picked date. Months are zero-based, as in
 * DatePickerDialog. Until a date is set it opens on today.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
{
	private int year;
	private int month;
	private int day;
	private DatePickerDialog.OnDateSetListener onDateSetListener;

	public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener)
	{ onDateSetListener = listener; }

	public void setDate(int year, int month, int day)
	{
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getYear()
	{ return year; }

	public int getMonth()
	{ return month; }

	public int getDay()
	{ return day; }

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Calendar shown = Calendar.getInstance();
		if (getFormattedDate(year, month, day, null) != null)
		{ shown.set(year, month, day); }
		return new DatePickerDialog(requireContext(), this, shown.get(Calendar.YEAR),
				shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
	{
		setDate(year, month, dayOfMonth);
		if (onDateSetListener != null)
		{ onDateSetListener.onDateSet(view, year, month, dayOfMonth); }
	}

	/**
	 * The date as dd/MM/yyyy, or defaultText when it is no real date (nothing stored is 0/0/0).
	 */
	public static String getFormattedDate(int year, int month, int day, String defaultText)
	{
		Calendar calendar = new GregorianCalendar();
		calendar.clear();
		calendar.setLenient(false);
		calendar.set(year, month, day);
		try
		{ return new SimpleDateFormat("dd/MM/yyyy", Locale.UK).format(calendar.getTime()); }
		catch (IllegalArgumentException e)
		{ return defaultText; }
	}
}
