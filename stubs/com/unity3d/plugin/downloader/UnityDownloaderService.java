// Stand-in for the service class that Unity's downloader plug-in puts in a game: the app's own
// download service under the name that the game declares, adding nothing.
package com.unity3d.plugin.downloader;

public class UnityDownloaderService extends com.sytelix.calmobb.b.p {
}
