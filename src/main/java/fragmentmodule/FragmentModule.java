package fragmentmodule;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import dagger.Module;
import dagger.Provides;

/** Fragment-scoped bindings: each fragment's presenters load through that fragment's LoaderManager. */
@Module
public class FragmentModule {
  @Provides
  LoaderManager provideLoaderManager(Fragment fragment) {
    // One LoaderManager per fragment, so loader ids need be unique only within it.
    return LoaderManager.getInstance(fragment);
  }
}
