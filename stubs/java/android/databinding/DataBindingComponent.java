package android.databinding;

/** Stand-in for the interface the data binding annotation processor generates (not run in this build). */
public interface DataBindingComponent {
}
