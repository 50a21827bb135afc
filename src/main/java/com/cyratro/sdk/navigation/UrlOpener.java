package com.cyratro.sdk.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.cyratro.sdk.log.Logger;

import java.net.URISyntaxException;
import java.util.List;

public class UrlOpener {

    public static void openUrl( Context context, OpenMode target, String url, String referer ) {

        switch( target ) {
            case Internal:
                openInternal( context, url, referer );
                break;

            case External:
                openExternal( context, url );
                break;
        }
    }

    /**
     * Only URLs starting with "market", in any case, are acted on, by handing them to
     * openExternal; others are logged and not opened, and referer is not used.
     */
    public static void openInternal( Context context,  String url, String referer )  {
        Logger.debug("Open url internal: ", url );
        if (url.toLowerCase().startsWith("market")) {
            openExternal(context, url);
        }
    }

    public static void openExternal( Context context,  String url )  {
        Logger.debug("Open url external: ", url );

        if( url.startsWith( "intent://" ) ) {
            openIntentUrl( context, url );
        }
        else {
            openWithBestApp( context, url );
        }
    }

    private static void openIntentUrl( Context context,  String url )  {
        Logger.debug("Open url external: search for app ", url );

        try {
            // BROWSABLE is added and component and selector are cleared, so the parsed intent can
            // only resolve to a public browsable activity chosen by the system.
            Intent intent = parseIntent( url );
            intent.addCategory( "android.intent.category.BROWSABLE" );
            intent.setComponent( null );
            intent.setSelector( null );

            PackageManager packageManager = context.getPackageManager();
            ResolveInfo resolveInfo = packageManager.resolveActivity( intent, PackageManager.MATCH_DEFAULT_ONLY );

            if( resolveInfo != null ) {
                Logger.debug( "Open url external. use resolve info for intent: ", resolveInfo.toString() );
                // NEW_TASK lets the start work from a non-Activity context.
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                context.startActivity( intent );
            }
            else {
                // When no installed app handles the intent, this falls back to the store page for
                // the intent's package and passes the data URI's encoded query as the referrer.
                // Example: package p and query a=1 give ...details?id=p&referrer=a%3D1.
                String storeUrl = "https://play.google.com/store/apps/details?id=" + intent.getPackage();
                String referer = intent.getData().getEncodedQuery();
                if( referer != null )
                    storeUrl = storeUrl + "&referrer=" + Uri.encode(referer);
                openWithBestApp( context, storeUrl );
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void openWithBestApp( Context context,  String url )  {
        Logger.debug("Open url external: search for info ", url );

        ResolveInfo resolveInfo = null;
        PackageManager packageManager = context.getPackageManager();

        Intent intent = new Intent( Intent.ACTION_VIEW, toUri( url ) );
        resolveInfo = packageManager.resolveActivity( intent, PackageManager.MATCH_DEFAULT_ONLY );

        // A resolver activity in the result means several apps match with no default, so the list
        // is searched and a concrete activity can be named instead of a chooser being shown.
        if( resolveInfo == null || resolveInfo.activityInfo.name.toLowerCase().contains( "resolveractivity" ) ) {

            List<ResolveInfo> activities = packageManager.queryIntentActivities( intent, PackageManager.MATCH_DEFAULT_ONLY );
            if ( activities.size() > 0 ) {
                // prefer the Play Store app for Play Store links
                if( url.startsWith( "https://play.google.com" ) ) {

                    for( int i = 0; i < activities.size(); ++i ) {
                        if( activities.get( i ).activityInfo.name.contains( ".finsky." ) ) {
                            startActivityFor( context, url, intent, activities.get( i ) );
                            return;
                        }
                    }
                }

                // Otherwise the first candidate is used.
                resolveInfo = activities.get( 0 );
            }
        }

        startActivityFor( context, url, intent, resolveInfo );
    }

    /**
     * Setting the class name makes the intent explicit; with a null resolveInfo nothing is
     * started.
     */
    private static void startActivityFor( Context context, String url, Intent intent, ResolveInfo resolveInfo ) {
        Logger.debug( "Open url external" );

        if( resolveInfo != null ) {
            intent.setClassName( resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name );
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            Logger.debug( "Open url external. use resolve info: ", resolveInfo.toString() );
            context.startActivity( intent );
        }
    }

    public static boolean isEmpty( String url ) {
        return url == null || url.length() == 0;
    }

    /**
     * Null and External both map to "EXTERNAL".
     */
    public static String modeName( OpenMode value ) {
        if( value == null )
            return "EXTERNAL";
        else {
            switch( value ) {
                case Internal:
                    return "INTERNAL";
            }
        }
        return "EXTERNAL";
    }


    /**
     * Case-insensitive; empty or unrecognised text gives null.
     */
    public static OpenMode parseMode( String value ) {
        if( !TextUtils.isEmpty( value ) ) {
            if( value.equalsIgnoreCase( "internal" ) )
                return OpenMode.Internal;
            else if( value.equalsIgnoreCase( "external" ) )
                return OpenMode.External;
        }
        return null;
    }

    public static Uri toUri( String url ) {
        return Uri.parse( url );
    }

    private static Intent parseIntent( String url ) throws URISyntaxException {
        return Intent.parseUri( url , 0);
    }

    public enum OpenMode {
        Internal,
        External,
    }
}
