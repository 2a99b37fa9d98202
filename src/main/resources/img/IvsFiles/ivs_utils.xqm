(: IVS report: the plan (ivs output) and a result file consolidated by the stylesheets beside this module :)
module namespace ivs = "urn:ids:ivs";

(: a stylesheet beside this module :)
declare function ivs:xsl($name as xs:string) as xs:string {
  file:resolve-path($name, file:parent(static-base-uri()))
};

(: the plan with each test's runs and status, and the counts on features, sections and the plan :)
declare function ivs:consolidate($plan as xs:string, $result as xs:string) as document-node() {
  let $p := xslt:transform(doc($plan), ivs:xsl("plan_annotation.xsl"))
  let $r := xslt:transform(doc($result), ivs:xsl("result_annotation.xsl"))
  return xslt:transform(document { <ivs>{ $p/*, $r/* }</ivs> }, ivs:xsl("consolidation.xsl"))
};
