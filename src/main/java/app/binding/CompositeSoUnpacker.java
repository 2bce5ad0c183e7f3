/*
 * Combines several SO sources into one unpacker: each entry in the list is wrapped in a fresh
 * SoFileSource, used once and closed before the next, both when preparing a destination and when
 * listing files.
 */
package app.binding;

import java.io.File;
import java.io.IOException;
import java.util.AbstractCollection;
import java.util.Arrays;

public final class CompositeSoUnpacker extends SoUnpacker {
  public final SoSourceList sources;

  public CompositeSoUnpacker(SoSourceList sources) {
    this.sources = sources;
  }

  @Override
  public void prepare(File destination) throws IOException {
    for (SoSourceEntry source : sources.entries) {
      try (SoUnpacker soFileSource = new SoFileSource(source, source)) {
        soFileSource.prepare(destination);
      }
    }
  }

  @Override
  public SoFile[] getSoFiles() throws IOException {
    AbstractCollection<SoFile> result = AppUtils.newCollection();

    for (SoSourceEntry source : sources.entries) {
      try (SoUnpacker soFileSource = new SoFileSource(source, source)) {
        result.addAll(Arrays.asList(soFileSource.getSoFiles()));
      }
    }
    // Files keep source-list order; an empty list yields an empty array.
    return result.toArray(new SoFile[result.size()]);
  }
}
