/*
 * Abstract clickable span that carries a table's HTML; subclasses decide the click action and
 * supply fresh instances through newInstance.
 */
package com.galnonia.android.html;

import android.text.style.ClickableSpan;

public abstract class ClickableTableSpan extends ClickableSpan{

    public void setTableHtml(String tableHtml) {
        this.tableHtml = tableHtml;
    }

    public String getTableHtml() {
        return tableHtml;
    }

    public String tableHtml;

    /**
     * Makes a new {@link ClickableTableSpan}.
     * */
    public abstract ClickableTableSpan newInstance();
}
