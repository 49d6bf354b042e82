package uk.co.dalsanor.constructionskillsbase;

import androidx.appcompat.app.AppCompatActivity;

public abstract class RegistrationActivity extends AppCompatActivity
{
}
