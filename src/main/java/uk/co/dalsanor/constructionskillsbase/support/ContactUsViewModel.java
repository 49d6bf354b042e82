package uk.co.dalsanor.constructionskillsbase.support;

import androidx.lifecycle.ViewModel;

/**
 * Shared by an activity and its dialogs: showContactUs tells the activity to open contact-us.
 */
public class ContactUsViewModel extends ViewModel {
    public final SingleLiveEvent<Void> showContactUs = new SingleLiveEvent<>();
}
