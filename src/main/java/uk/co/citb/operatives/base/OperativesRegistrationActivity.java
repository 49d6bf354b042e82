package uk.co.citb.operatives.base;

import uk.co.dalsanor.constructionskillsbase.RegistrationActivity;

public class OperativesRegistrationActivity extends RegistrationActivity
{
}
