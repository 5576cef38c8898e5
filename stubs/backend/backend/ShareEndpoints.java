package backend;

import com.google.gson.JsonObject;

/**
 * The share models ShareUtil asks for (HttpRequestURL GET_*_SHARE_MODEL, GET_ARTIST_HOME,
 * GET_DNA_DETAIL): the card (title, price or else brief as description, image; a store's name, address and picture)
 * and page address of the item shareId names,
 * from the store's collection of that kind; an item that isn't there fails.
 */
public class ShareEndpoints implements Module {

    @Override
    public void register(BackendServer server) {
        share(server, "mapi/general/getCompositeShareModel", "suits", "suitDetail/");
        share(server, "mapi/general/getProductShareModel", "products", "productTextgraph/");
        share(server, "mapi/general/getExperStoreShareModel", "experStores", "expStore/", "communityName", "experienceAddress", "expStoreImage");
        share(server, "art/shareArtwork", "artworks", "artwork/");
        share(server, "art/shareArtist", "artists", "artist/");
        share(server, "homeCard/shareDna", "dnas", "dna/");
    }

    private static void share(BackendServer server, String path, String collection, String page) {
        share(server, path, collection, page, "name", "brief", "image");
    }

    /** The card from the item's own fields: its title, its description (where it has no price) and its picture. */
    private static void share(BackendServer server, String path, String collection, String page, String title, String desc, String image) {
        server.api(path, req -> {
            String id = req.required("分享标识", "shareId");
            JsonObject item = req.store.find(collection, "id", id);
            if (item == null) {
                throw new Envelope.Failure(Envelope.FAILED, "分享内容不存在");
            }
            JsonObject content = new JsonObject();
            content.addProperty("title", item.get(title).getAsString());
            content.addProperty("desc", item.has("price") ? String.format("¥%.2f", item.get("price").getAsDouble()) : item.get(desc).getAsString());
            content.addProperty("url", item.get(image).getAsString());
            JsonObject obj = new JsonObject();
            obj.add("shareContent", content);
            obj.addProperty("mUrl", req.store.serverUrl() + "m/" + page + id);
            return Envelope.ok(obj);
        });
    }
}
