/*
 * Select-list provider adding per-level leading markup and default attributes.
 */
package com.lordavex.tags.html.form;

import com.lordavex.tags.html.components.SelectListProvider;

public interface SelectHProvider extends SelectListProvider {
    String getPrefix(int level);

    String[] getDefaultElMods();
}
