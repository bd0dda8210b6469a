package android.databinding;

/**
 * Stand-in for the class the data binding annotation processor generates (not run in this build):
 * DataBindingUtil instantiates it. The app's layouts are plain, so only the library's own mapper is added.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    public DataBinderMapperImpl() {
        addMapper(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    }
}
