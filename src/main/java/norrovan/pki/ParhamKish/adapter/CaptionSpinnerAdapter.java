package norrovan.pki.ParhamKish.adapter;

import java.util.List;

import norrovan.pki.ParhamKish.model.Department;

public class CaptionSpinnerAdapter extends BaseSpinnerAdapter<Department> {
    public CaptionSpinnerAdapter(List<Department> items)
    {
        super(items);
    }

    @Override
    String nameOf(Department item) {
        return item.departmentName;
    }
}
