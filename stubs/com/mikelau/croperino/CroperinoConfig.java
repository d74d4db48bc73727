// Stand-in for the Croperino image-crop library (com.mikelau:croperino), which Maven Central does
// not serve: only what the app calls (activity/CropImageActivity), written from its callers.
package com.mikelau.croperino;

/**
 * Where the picked and cropped image is kept: the file fileName in rootDirectory + subDirectory.
 * Creating a config sets it for the CroperinoFileUtil and Croperino calls that follow.
 */
public class CroperinoConfig {
    static String fileName;
    static String directory;

    public CroperinoConfig(String fileName, String subDirectory, String rootDirectory) {
        CroperinoConfig.fileName = fileName;
        CroperinoConfig.directory = rootDirectory + subDirectory;
    }
}
