package uk.co.dalsanor.constructionskillsbase;

import android.widget.Button;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;

import uk.co.dalsanor.imagitechlibrary.DatePickerFragment;

/**
 * The "Your details" screen. Each variant's subclass hosts its UserDetailsFragment.
 */
public abstract class RegistrationActivity extends AppCompatActivity
{
    /**
     * Picks the date of the test and shows a picked date on the given button.
     */
    public static class TestDateDialogFragment extends DatePickerFragment
    {
        private Button button;

        public void setButton(Button button)
        { this.button = button; }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
        {
            super.onDateSet(view, year, month, dayOfMonth);
            if (button != null)
            { button.setText(getFormattedDate(year, month, dayOfMonth, button.getText().toString())); }
        }
    }
}
