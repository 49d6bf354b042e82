/*
 * Hosts the operatives details form: the activity adds an OperativesUserDetailsFragment that fills
 * its content area, and otherwise keeps RegistrationActivity's behaviour.
 */
package uk.co.citb.operatives.base;

import android.os.Bundle;

import uk.co.dalsanor.constructionskillsbase.RegistrationActivity;

/**
 * The operatives variant's "Your details" screen.
 */
public class OperativesRegistrationActivity extends RegistrationActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A restored state already holds the fragment, so adding it again would give two forms.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new OperativesUserDetailsFragment()).commit();
        }
    }
}
