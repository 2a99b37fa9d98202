<?xml version="1.0" encoding="UTF-8"?>
<!--
  IVS graph: the consolidated plan as a JSON tree for graph.html (d3), each node
  {"name", "status", "passed", "failed", "notrun", "children"}; tests are the leaves.
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:j="urn:ids:json" exclude-result-prefixes="xs j">
  <xsl:output method="text" encoding="UTF-8"/>

  <xsl:function name="j:str" as="xs:string">
    <xsl:param name="s"/>
    <xsl:sequence select="concat('&quot;', replace(replace(string($s), '\\', '\\\\'), '&quot;', '\\&quot;'), '&quot;')"/>
  </xsl:function>

  <xsl:template match="plan|section|feature">
    <xsl:text>{"name": </xsl:text>
    <xsl:value-of select="j:str(@name)"/>
    <xsl:value-of select="concat(', &quot;status&quot;: &quot;', @status, '&quot;, &quot;passed&quot;: ', @passed,
                          ', &quot;failed&quot;: ', @failed, ', &quot;notrun&quot;: ', @notrun, ', &quot;children&quot;: [')"/>
    <xsl:for-each select="section|feature|test">
      <xsl:if test="position() > 1">, </xsl:if>
      <xsl:apply-templates select="."/>
    </xsl:for-each>
    <xsl:text>]}</xsl:text>
  </xsl:template>

  <xsl:template match="test">
    <xsl:value-of select="concat('{&quot;name&quot;: ', j:str(@name), ', &quot;status&quot;: &quot;', @status,
                          '&quot;, &quot;pass&quot;: ', @pass, ', &quot;fail&quot;: ', @fail, '}')"/>
  </xsl:template>
</xsl:stylesheet>
