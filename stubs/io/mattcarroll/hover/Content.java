// Stand-in for the hover library (io.mattcarroll.hover, a fork; not served): the content of a menu section.
package io.mattcarroll.hover;

import android.view.View;

public interface Content {
    View getView();
}
