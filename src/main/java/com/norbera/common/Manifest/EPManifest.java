/*
 * Reads the manifest's root attributes through one DefinesXml that the constructor opens at once,
 * and hands out that same object as the source of the layout items. getManifestVersion turns an
 * empty version into "-1", so callers that parse the version as a number always get a value.
 */
package com.norbera.common.Manifest;

/**
 * The local manifest, assets manifest.xml: the root carries confid, version and appversion, and
 * its children are the layout items.
 */
public class EPManifest {
    private final DefinesXml xml = new DefinesXml("manifest.xml", "manifest");

    public EPManifest() {
        xml.Open();
    }

    public String getConfid() {
        return xml.GetRootAttribute("confid");
    }

    /** The version as a number string; "-1" when there is no manifest. */
    public String getManifestVersion() {
        String version = xml.GetRootAttribute("version");
        return version.isEmpty() ? "-1" : version;
    }

    public String getAppVersion() {
        return xml.GetRootAttribute("appversion");
    }

    public DefinesXml getLayoutXml() {
        return xml;
    }
}
