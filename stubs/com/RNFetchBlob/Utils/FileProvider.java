// Stand-in for the FileProvider of rn-fetch-blob, an npm React Native library that can't be built
// here without React Native; androidx.core's FileProvider does the work.
package com.RNFetchBlob.Utils;

public class FileProvider extends androidx.core.content.FileProvider {
}
