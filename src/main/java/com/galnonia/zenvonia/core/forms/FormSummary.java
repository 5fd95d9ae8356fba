package com.galnonia.zenvonia.core.forms;

import java.io.Serializable;

import lombok.Data;

/**
 * One row of a forms list: the form's label and its type.
 */
@Data
public class FormSummary implements Serializable {

    private static final long serialVersionUID = 1L;

    private String label;
    private String type;
}
