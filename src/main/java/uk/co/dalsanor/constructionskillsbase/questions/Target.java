package uk.co.dalsanor.constructionskillsbase.questions;

/**
 * One drop target of a drag-and-drop question: its text and image ("" for none).
 */
public class Target
{
    private final String text;
    private final String image;

    public Target(String text, String image)
    {
        this.text = text;
        this.image = image;
    }

    public String getText()
    { return text; }

    public String getImage()
    { return image; }

    /** A target with neither text nor image is an unused slot. */
    public boolean isUsed()
    { return !text.isEmpty() || !image.isEmpty(); }
}
