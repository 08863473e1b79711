/* The stand-in backend's areas (see StandInServer): each registers its routes. */
package stubs.server;

import java.util.List;

class Apis {
    static List<StandInServer.Api> all() {
        return List.of(new AccountApi(), new ProfileApi(), new WalletApi(), new DistributionApi(), new CatalogApi(), new ShopApi(), new StudyApi(), new LiveApi(), new ExamApi(), new QaApi());
    }
}
