/*
 * The listener that PhotoPickView gives its ClassifyView. It writes the picked item into the
 * host's selectedClassify and classifyText, and both of its methods close the chooser.
 */
package app.photo.ui;

import app.api.response.TalkResult;

/**
 * The composer's answer to the category chooser: a picked category becomes the post's category
 * and is shown on the category row; either way the chooser closes.
 */
class ClassifySelectListener implements ClassifyView.ClassifyListener
{
    final PhotoPickView host;

    ClassifySelectListener(PhotoPickView host)
    {
        this.host = host;
    }

    @Override
    public void onCategoryClicked(TalkResult.TalkItem talkItem)
    {
        this.host.selectedClassify = talkItem;
        // talkItem must not be null, because its name is read here; a new pick replaces the
        // earlier one.
        this.host.classifyText.setText(talkItem.name);
        this.host.closeClassifyView();
    }

    /** The chooser's header was tapped: back to the composer without a change. */
    @Override
    public void onMoreClicked()
    {
        this.host.closeClassifyView();
    }
}
