/*
 * Event holding the instructor flag and the display name. Lombok generates the accessors,
 * equals/hashCode/toString and both constructors.
 */
package com.galnonia.market.android.eventbus;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class MarketInstructorEvent {

  public boolean isInstructor;
  public String displayName;
}
