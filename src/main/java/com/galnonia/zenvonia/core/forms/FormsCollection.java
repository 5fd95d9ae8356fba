package com.galnonia.zenvonia.core.forms;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * A list of form summaries, as read from and written to JSON.
 */
@Data
public class FormsCollection implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<FormSummary> forms;
}
