package fragmentmodule;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import dagger.internal.Preconditions;

/** Calls FragmentModule's provider method for the graph, which cannot reach it from its package. */
public final class FragmentModuleProvider {
  private FragmentModuleProvider() {
  }

  public static LoaderManager provideLoaderManager(FragmentModule instance, Fragment fragment) {
    // A null from the provider method fails here at once, not later inside the graph.
    return Preconditions.checkNotNullFromProvides(instance.provideLoaderManager(fragment));
  }
}
