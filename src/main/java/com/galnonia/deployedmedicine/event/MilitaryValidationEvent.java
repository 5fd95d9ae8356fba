/*
 * Sticky event payload carrying one validation state; Lombok generates its constructor, accessors,
 * equals and hashCode.
 */
package com.galnonia.deployedmedicine.event;

import com.galnonia.lstt.military.model.ValidationStatusResponse;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class MilitaryValidationEvent {

  private ValidationStatusResponse.ValidationStateEnum validationState;

}
