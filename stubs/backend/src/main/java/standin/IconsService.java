// Stands in for the image host of the catalogue's icons (prefix /icons): GET /{iconId}/{width}/{iconId}.png, and the
// banners' /{tenantId}/{domainId}/icons/{iconId}/{width}/{iconId}.png that TopStoreFragment builds, answer a
// placeholder PNG of that width, one solid square in a colour of its own per icon id, for the icon ids the catalogue
// hands out (MarketsService); any other path is not found.
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

class IconsService implements StandInBackend.Service {

    private final Set<String> iconIds;

    IconsService(Set<String> iconIds) {
        this.iconIds = iconIds;
    }

    @Override
    public Object handle(StandInBackend.Request request) {
        List<String> path = request.is("GET", "*", "*", "icons", "*", "*", "*")
                ? request.path.subList(3, 6) : request.path;
        if (!request.method.equals("GET") || path.size() != 3 || !iconIds.contains(path.get(0))
                || !path.get(2).equals(path.get(0) + ".png")) {
            return null;
        }
        int width;
        try {
            width = Integer.parseInt(path.get(1));
        } catch (NumberFormatException e) {
            return null;
        }
        // The banners ask for 2732, the widest.
        if (width < 1 || width > 2732) {
            return null;
        }
        // A mid-dark colour from the id, so that icons tell apart and light text on them stays readable.
        float hue = Math.floorMod(path.get(0).hashCode() * 40503, 360) / 360f;
        BufferedImage square = new BufferedImage(width, width, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(hue, 0.55f, 0.6f);
        for (int y = 0; y < width; y++) {
            for (int x = 0; x < width; x++) {
                square.setRGB(x, y, rgb);
            }
        }
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(square, "png", png);
            return png.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
