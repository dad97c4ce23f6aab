// Stand-in for NeoForge 21.1 (FML): the loader, which knows the physical side; the host sets it.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLLoader {
    private static Dist dist = Dist.CLIENT;

    public static Dist getDist() { return dist; }
    public static void setDist(Dist side) { dist = side; }
}
