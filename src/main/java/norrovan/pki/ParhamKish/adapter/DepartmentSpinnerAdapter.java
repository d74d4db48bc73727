/*
 * Spinner of Department rows labelled by departmentName. idOf is not overridden, so
 * getPositionById always gives 0.
 */
package norrovan.pki.ParhamKish.adapter;

import java.util.List;

import norrovan.pki.ParhamKish.model.Department;

public class DepartmentSpinnerAdapter extends BaseSpinnerAdapter<Department> {
    public DepartmentSpinnerAdapter(List<Department> items)
    {
        super(items);
    }

    @Override
    String nameOf(Department item) {
        return item.departmentName;
    }
}
