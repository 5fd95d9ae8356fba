package app.book.upload;

import com.galnonia.learning.android.book.activityevents.BookActivityEvent;
import com.galnonia.learning.android.book.service.NativeBookService;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Map;

/**
 * A type reference so Jackson knows what kind of generic object we want.
 */
public class BookActivityEventMapType
    extends TypeReference<Map<String, BookActivityEvent>>
{
  /**
   * This concrete subclass lets TypeReference read the generic Map type at runtime.
   */
  public BookActivityEventMapType(NativeBookService nativeBookService)
  {
  }
}
