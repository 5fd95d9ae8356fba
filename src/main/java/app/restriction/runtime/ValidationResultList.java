/*
 * Combines several validation results into one that succeeds only when each of them succeeds. The
 * flag is computed once at construction, and an empty list counts as success.
 */
package app.restriction.runtime;

import com.galnonia.zenvonia.core.validation.CollectionValidationResult;
import com.galnonia.zenvonia.core.validation.ValidationResult;

import java.util.List;

public class ValidationResultList implements CollectionValidationResult
{
    public ValidationResultList(List<ValidationResult> resultList)
    {
        // The list is kept as given, not copied, so later changes to it do not update the
        // precomputed flag.
        this.results = resultList;

        boolean success = true;

        for (ValidationResult result : results)
        {
            if (!result.isSuccess())
            {
                success = false;
                // One failure decides the outcome, so checking stops at the first one.
                break;
            }
        }

        this.success = success;
    }

    public final List<ValidationResult> results;
    public final boolean success;

    @Override
    public List<ValidationResult> getValidationResults()
    {
        return results;
    }

    @Override
    public boolean isSuccess()
    {
        return success;
    }
}
