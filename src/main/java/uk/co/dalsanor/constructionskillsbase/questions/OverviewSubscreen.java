package uk.co.dalsanor.constructionskillsbase.questions;

/**
 * Marks the overview shown inside a report container (the one ResultsPrinter prints).
 */
public interface OverviewSubscreen
{
}
