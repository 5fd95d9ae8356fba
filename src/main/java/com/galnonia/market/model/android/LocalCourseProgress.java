/*
 * LocalCourseProgress is an ORMLite table row, keyed by id, that stores two maps from string keys
 * to Double progress values. One map holds normal progress and the other offline progress. Each
 * map is kept in one column as a Java-serialized blob.
 */
package com.galnonia.market.model.android;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.HashMap;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@DatabaseTable
@Data
@AllArgsConstructor
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class LocalCourseProgress implements Serializable {

  /**
   * Public so that queries can name the offline column with the same string the field mapping
   * uses.
   */
  public static final String OFFLINE_COURSE_PROGRESS_MAP = "offlineCourseProgressMap";

  @DatabaseField(columnName = "id", id = true)
  private String id;

  /**
   * DataType.SERIALIZABLE needs a concrete Serializable type, which is why the field is declared
   * as HashMap rather than Map.
   */
  @DatabaseField(columnName = "courseProgressMap", dataType = DataType.SERIALIZABLE)
  private HashMap<String, Double> courseProgressMap;

  @DatabaseField(columnName = OFFLINE_COURSE_PROGRESS_MAP, dataType = DataType.SERIALIZABLE)
  @Nullable
  private HashMap<String, Double> offlineCourseProgressMap;

}
