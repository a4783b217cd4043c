/*
 * Shows a full-screen privacy policy. The view inflates a layout and finds a list and a close
 * icon. It fills the list through PrivacyAdapter with fixed French sections, each built from a
 * title and a body. Tapping close reopens the navigation drawer and removes this fragment through
 * the fragment manager it is attached to. The app bar presenter can be handed in from outside but
 * is only stored.
 */
package com.belsavel.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.belsavel.R;
import com.belsavel.base.ui.AppActivity;
import com.belsavel.base.ui.BaseFragment;
import com.belsavel.database.model.Privacy;
import com.belsavel.ui.adapter.PrivacyAdapter;
import com.belsavel.ui.presenters.AppBarPresenter;

import java.util.ArrayList;
import java.util.List;

public class PrivacyFragment extends BaseFragment {
    private ListView listView;
    private ImageView close;
    /**
     * Only assigned by the setter below; nothing in this class reads it.
     */
    private AppBarPresenter appBarPresenter;

    /**
     * Empty public constructor, which Android needs in order to recreate a fragment from saved
     * state.
     */
    public PrivacyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the XML root's layout parameters are not resolved against
        // the container.
        return inflater.inflate(R.layout.fragment_privacy, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.list_privacy);
        close = (ImageView) view.findViewById(R.id.closemenu);
        // The host activity is cast to AppActivity, so the screen must be hosted by one. The
        // drawer is reopened first, then a remove transaction for this fragment is committed.
        close.setOnClickListener(v -> {
            AppActivity activity = (AppActivity) getActivity();
            assert activity != null;
            activity.openDrawer(true);
            assert getFragmentManager() != null;
            getFragmentManager().beginTransaction().remove(this).commit();
        });
        // Entries appear in insertion order. The first has an empty body and acts as the heading.
        // The cookies entry sits between sections 5 and 6 without a number.
        List<Privacy> privacyList = new ArrayList<>();
        privacyList.add(new Privacy("Politique de confidentialité", ""));
        // Bodies hold their paragraph breaks and dash-led list lines as "\n" characters inside the
        // text given to the adapter.
        privacyList.add(new Privacy("1. Collecte de l’information", "Nous recueillons des informations lorsque vous vous inscrivez sur notre site, lorsque vous vous connectez à votre compte, faites un achat, participez à un concours, et / ou lorsque vous vous déconnectez. Les informations recueillies incluent votre nom, votre adresse e-mail, numéro de téléphone, VAT no, BRN et / ou carte de crédit.\n" +
                "\n" +
                "En outre, nous recevons et enregistrons automatiquement des informations à partir de votre ordinateur et navigateur, y compris votre adresse IP, vos logiciels et votre matériel, et la page que vous demandez."));
        privacyList.add(new Privacy("2. Utilisation des informations", "Toute les informations que nous recueillons auprès de vous peuvent être utilisées pour :\n" +
                "\n" +
                "- Personnaliser votre expérience et répondre à vos besoins individuels\n" +
                "- Fournir un contenu publicitaire personnalisé\n" +
                "- Améliorer notre site Web\n" +
                "- Améliorer le service client et vos besoins de prise en charge\n" +
                "- Vous contacter par e-mail\n" +
                "- Administrer un concours, une promotion, ou un enquête"));
        privacyList.add(new Privacy("3. Confidentialité du commerce en ligne", "Nous sommes les seuls propriétaires des informations recueillies sur ce site. Vos informations personnelles ne seront pas vendues, échangées, transférées, ou données à une autre société pour n’importe quel raison, sans votre consentement, en dehors de ce qui est nécessaire pour répondre à une demande et / ou une transaction, comme par exemple pour expédier une commande."));
        privacyList.add(new Privacy("4. Divulgation à des tiers", "Nous ne vendons, n’échangeons et ne transférons pas vos informations personnelles identifiables à des tiers. Cela ne comprend pas les tierce parties de confiance qui nous aident à exploiter notre site Web ou à mener nos affaires, tant que ces parties conviennent de garder ces informations confidentielles.\n" +
                "\n" +
                "Nous pensons qu’il est nécessaire de partager des informations afin d’enquêter, de prévenir ou de prendre des mesures concernant des activités illégales, fraudes présumées, situations impliquant des menaces potentielles à la sécurité physique de toute personne, violations de nos conditions d’utilisation, ou quand la loi nous y contraint.\n" +
                "\n" +
                "Les informations non-privées, cependant, peuvent être fournies à d’autres parties pour le marketing, la publicité, ou d’autres utilisations."));
        privacyList.add(new Privacy("5. Protection des informations", "Nous mettons en œuvre une variété de mesures de sécurité pour préserver la sécurité de vos informations personnelles. Nous utilisons un cryptage à la pointe de la technologie pour protéger les informations sensibles transmises en ligne. Nous protégeons également vos informations hors ligne. Seuls les employés qui ont besoin d’effectuer un travail spécifique (par exemple, la facturation ou le service à la clientèle) ont accès aux informations personnelles identifiables. Les ordinateurs et serveurs utilisés pour stocker des informations personnelles identifiables sont conservés dans un environnement sécurisé."));
        privacyList.add(new Privacy("Est-ce que nous utilisons des cookies ?", "Oui. Nos cookies améliorent l’accès à notre site et identifient les visiteurs réguliers. En outre, nos cookies améliorent l’expérience d’utilisateur grâce au suivi et au ciblage de ses intérêts. Cependant, cette utilisation des cookies n’est en aucune façon liée à des informations personnelles identifiables sur notre site."));
        privacyList.add(new Privacy("6. Se désabonner", "Nous utilisons l’adresse e-mail que vous fournissez pour vous envoyer des informations et mises à jour relatives à votre commande, des nouvelles de l’entreprise de façon occasionnelle, des informations sur des produits liés, etc. Si à n’importe quel moment vous souhaitez vous désinscrire et ne plus recevoir d’e-mails, des instructions de désabonnement détaillées sont incluses en bas de chaque e-mail."));
        privacyList.add(new Privacy("7. Consentement", "En utilisant notre site ou notre application mobile, vous consentez à notre politique de confidentialité."));
        // The list is rebuilt and a new adapter is created each time the view is created.
        listView.setAdapter(new PrivacyAdapter(getContext(), privacyList));
    }

    public void setAppBarPresenter(AppBarPresenter appBarPresenter) {
        this.appBarPresenter = appBarPresenter;
    }
}
